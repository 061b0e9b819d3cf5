// Stand-in for the private org.ql.bundle library: back-key listener a screen registers with its activity.
package org.ql.bundle.listener;

public interface OnBackPressedListener {
    void onBackPressed();
}
