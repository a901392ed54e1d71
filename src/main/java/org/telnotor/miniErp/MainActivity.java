package org.telnotor.miniErp;

/**
 * The launcher activity; IeforeverActivity loads the modules of assets/config.json.
 */
public class MainActivity extends IeforeverActivity {
}
