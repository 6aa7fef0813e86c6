/*
 * Platform tag; trackWithParams always sends APP as funType.
 */
package app.tracking;

public enum FunType {
    APP;
}
