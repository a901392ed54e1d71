package org.telnotor.miniErp;

import android.os.Bundle;

import com.garvalio.miniErp.MessageReceive;

import fm.fmumeng.FmUMengModule;

/**
 * The launcher activity; IeforeverActivity loads the modules of assets/config.json.
 */
public class MainActivity extends IeforeverActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Umeng push needs the app's intent service class, which config.json's init(Activity) can't hand on.
		FmUMengModule.init(this, MessageReceive.class);
	}
}
