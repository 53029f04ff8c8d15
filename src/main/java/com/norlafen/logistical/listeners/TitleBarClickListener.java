/*
 * Callback for title bar clicks that receives an int id and returns a boolean.
 */
package com.norlafen.logistical.listeners;

public interface TitleBarClickListener {
    boolean onClick(int id);
}
