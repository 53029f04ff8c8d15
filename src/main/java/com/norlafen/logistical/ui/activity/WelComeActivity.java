/*
 * Shows the welcome layout and starts a background task that sleeps for WaitTime. When the task
 * finishes, the activity opens the main screen if the saved last-login state is true, or the login
 * screen if not, and then closes itself. The database is set up on the UI thread right after the
 * task starts, so the setup runs during the wait.
 */
package com.norlafen.logistical.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.norlafen.logistical.R;
import com.norlafen.logistical.app.DbHelperMgr;
import com.norlafen.logistical.utils.SharedPreferencesUtils;

public class WelComeActivity extends BaseActivity {

    /**
     * Milliseconds the background task sleeps before the redirect, so 1000 gives a one-second
     * splash.
     */
    private int WaitTime = 1000;
    private LoginOperationTask checkOperationTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        checkOperationTask = new LoginOperationTask();
        checkOperationTask.execute();
        DbHelperMgr.getInstance().initDb("table_picture");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the sleep, and a cancelled AsyncTask skips onPostExecute, so no
        // screen is opened after this activity is destroyed.
        checkOperationTask.cancel(true);
    }

    /**
     * 跳转页面
     */
    private void goToLoginActivity() {
        boolean login = SharedPreferencesUtils.getLastLoginsState();
        Intent intent = new Intent();
        if (login) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing here keeps the welcome screen off the back stack of the screen that was just
        // opened.
        finish();
    }

    /**
     * 等待一段时间后跳转页面
     */
    class LoginOperationTask extends AsyncTask<Void, Void, Void> {

        /**
         * 非UI线程，用于进行耗时操作
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // An interrupt from cancel(true) lands in the catch below.
                Thread.sleep(WaitTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 在doInBackground方法执行完之后调用，主要用于更新UI
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            goToLoginActivity();
        }

    }
}
