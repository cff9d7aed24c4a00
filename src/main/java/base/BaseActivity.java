/*
 * Base for the screens: initBase, called after setContentView, starts the shared ads service once
 * per process and loads the banner found in that layout.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import helper.AdsManager;

/**
 * The screens' common base.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The screen's common setup, run once its layout is set: starts the ads service and loads
     * the banner when the layout has one.
     */
    protected void initBase() {
        AdsManager.getInstance().init(this);
        AdsManager.getInstance().load(this);
    }
}
