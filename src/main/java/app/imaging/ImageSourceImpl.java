/*
 * Settings whose renderer is a ControllableDevice with a line buffer sized to the configured line
 * count and an initial depth of half that count.
 */
package app.imaging;

import app.camera.ControllableDevice;
import app.camera.ScanLineBuffer;

public class ImageSourceImpl extends ImagingProbe {
   public ImageSourceImpl(String name) {
      super(name);
   }

   @Override
   public ScanView createRenderer() {
      ScanView view = new ControllableDevice();
      view.frame = new ScanLineBuffer(this.settings.lineCount, 0);
      view.owner = this;
      view.setDepth(this.settings.lineCount / 2);
      return view;
   }
}
