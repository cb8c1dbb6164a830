package com.belnevia.ui.mine;

/**
 * 点钱包水波球看到的历史：就是收入记录那一屏。
 */
public class SeeHistoryActivity extends UserPowerActivity {
}
