/*
 * Runs the FilterScript kernel over a frame of unsigned bytes with RenderScript. The work happens
 * in an AsyncTask, and filter blocks until it has a result. attachRenderScript must be called
 * first, because the kernel is created from the stored RenderScript context. Each call stores the
 * frame geometry and parameters in the outer fields, which the task reads, and replaces the shared
 * input and output allocations.
 */
package app.imaging;

import android.os.AsyncTask;

import java.util.Arrays;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.Type;

import com.mimero.filter.FilterScript;

public class RenderScriptFilter {
   public Allocation inputAllocation;
   public Allocation outputAllocation;
   public RenderScript renderScript = null;
   public FilterScript processor = null;
   public int depth;
   public int index;
   public int width;
   public int height;

   public final void initProcessor() {
      // The kernel is created once and needs renderScript to be set; attachRenderScript sets it
      // before calling this.
      if (this.processor == null) {
         this.processor = new FilterScript(this.renderScript);
      }

   }

   public void attachRenderScript(RenderScript renderScript) {
      this.renderScript = renderScript;
      this.initProcessor();
   }

   public byte[] filter(byte[] data, int width, int height, int depth, int index) {
      this.depth = depth;
      this.index = index;
      this.width = width;
      this.height = height;
      RenderScriptFilter.ScaleTask task = new RenderScriptFilter.ScaleTask();
      task.setInput(data, this.width, this.height);

      try {
         task.execute(new Integer[]{0});
         // get() makes filter wait for the background work, so the returned array is complete
         // before the caller uses it.
         task.get();
      } catch (InterruptedException e) {
         // On interruption the interrupt status is kept and a separate unfiltered copy is returned
         Thread.currentThread().interrupt();
         task.cancel(false);
         return Arrays.copyOf(data, width * height);
      } catch (Exception e) {
         // On failure the unfiltered copy is returned
      }

      return task.getOutput();
   }

   public class ScaleTask extends AsyncTask {
      public int width;
      public int height;
      public byte[] input;
      public byte[] output;

      public ScaleTask() {
      }

      public Integer runScale(Integer... params) {
         // The allocation's X extent is height and its Y extent is width, which matches the 2D
         // copies below; the total cell count is width × height.
         Type type = Type.createXY(RenderScriptFilter.this.renderScript, Element.U8(RenderScriptFilter.this.renderScript), this.height, this.width);
         if (RenderScriptFilter.this.inputAllocation != null) {
            Type oldType = RenderScriptFilter.this.inputAllocation.getType();
            RenderScriptFilter.this.inputAllocation.destroy();
            RenderScriptFilter.this.outputAllocation.destroy();
            oldType.destroy();
         }
         RenderScriptFilter.this.inputAllocation = Allocation.createTyped(RenderScriptFilter.this.renderScript, type);
         RenderScriptFilter.this.outputAllocation = Allocation.createTyped(RenderScriptFilter.this.renderScript, type);
         RenderScriptFilter.this.inputAllocation.copy2DRangeFrom(0, 0, this.height, this.width, this.input);
         RenderScriptFilter.this.processor.setDepth(RenderScriptFilter.this.depth);
         // The kernel receives index reduced by one.
         RenderScriptFilter.this.processor.setIndex(RenderScriptFilter.this.index - 1);
         RenderScriptFilter.this.processor.apply(RenderScriptFilter.this.inputAllocation, RenderScriptFilter.this.outputAllocation);
         RenderScriptFilter.this.outputAllocation.copy2DRangeTo(0, 0, this.height, this.width, this.output);
         return 0;
      }

      public void setInput(byte[] input, int width, int height) {
         this.input = input;
         this.width = width;
         this.height = height;
         // The output starts as a copy of the input, so it holds the unfiltered frame if the
         // background work fails. The input must hold at least width × height bytes.
         this.output = new byte[width * height];
         System.arraycopy(input, 0, this.output, 0, width * height);
      }

      public byte[] getOutput() {
         return this.output;
      }

      @Override
      public Object doInBackground(Object[] params) {
         return this.runScale((Integer[])params);
      }
   }
}
