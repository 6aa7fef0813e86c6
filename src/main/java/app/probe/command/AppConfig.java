/*
 * Engine block of the default command packet: it carries no engine data.
 */
package app.probe.command;

public class AppConfig extends AppRuntime {
    @Override
    public void prepare() {
        data = new byte[0];
        dataLength = 0;
    }
}
