// Stand-in for the MNDialog library's toast: a plain short Android toast.
package com.maning.mndialoglibrary;

import android.content.Context;
import android.widget.Toast;

public class MToast {

    public static void makeTextShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
