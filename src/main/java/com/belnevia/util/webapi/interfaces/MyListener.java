/*
 * Callback pair that receives either a typed response or a Volley error.
 */
package com.belnevia.util.webapi.interfaces;

import com.android.volley.VolleyError;

public abstract class MyListener<T> {

	public abstract void onResponse(T response);

	public abstract void onErrorResponse(VolleyError error);

}
