/*
 * Builds a DatabaseHelper when the activity is created and opens its writable database right away.
 */
package com.fenvator.fenvator;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    DatabaseHelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mydb = new DatabaseHelper(this);
        mydb.getWritableDatabase();
    }
}
