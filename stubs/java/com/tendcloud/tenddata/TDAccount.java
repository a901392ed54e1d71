/*
 * Stand-in for TalkingData's TDAccount: its account types, which the callers pick by index alone,
 * so they are numbered here.
 */
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType { TYPE0, TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9 }
}
