// Stand-in for the tablet platform's (zalnerex) parental-control dialog; only its callback type is used.
package com.zalnerex.service.control;

public class ControlDialog {

    public interface ControlCallBack {
        void onSure();

        void onExit();
    }
}
