/*
 * Holds an empty activity-result hook that ignores its arguments.
 */
package org.telnotor;

import android.content.Intent;

public class CallBackActivity 
{
    public void ActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

}
