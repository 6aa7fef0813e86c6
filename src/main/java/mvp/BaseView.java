/*
 * What a screen of the ultrasound half offers its presenter: showing and closing the loading
 * dialog (BaseActivity implements both).
 */
package mvp;

public interface BaseView {

    /** Shows the loading dialog with the default message. */
    void showProgress();

    /** Closes the loading dialog, if one is showing. */
    void finishProgress();
}
