package kr.co.rensafen.base;

import android.support.v7.app.ActionBarActivity;

public class TTBaseActionBarActivity extends ActionBarActivity {
}
