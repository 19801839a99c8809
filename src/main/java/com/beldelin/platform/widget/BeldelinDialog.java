package com.beldelin.platform.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The platform's dialog: a title, a message and two buttons, as AlertDialog.Builder has them.
 */
public class BeldelinDialog extends AlertDialog.Builder
{
	public BeldelinDialog(Context context)
	{
		super(context);
	}
}
