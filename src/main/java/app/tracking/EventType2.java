/*
 * Event kinds; the chosen constant's name() is sent as eventtype.
 */
package app.tracking;

public enum EventType2 {
    view,                               //视图显示
    tap,
    slide,                              //滑动
    show,
}
