/*
 * Runnable that applies precomputed layout parameters to the outer CameraPreview. When
 * CameraPreview.isModernApi() returns false, it also offsets the container by the given left and
 * top padding.
 */
package kr.co.rensafen.ui.widget;

import android.widget.FrameLayout;

class PreviewLayoutUpdater implements Runnable {
		private final FrameLayout container;
		private final int paddingLeft;
		private final int paddingTop;

		final CameraPreview outer;
		private final FrameLayout.LayoutParams layoutParams;

		PreviewLayoutUpdater(CameraPreview outerInstance, FrameLayout.LayoutParams layoutParams,
                             FrameLayout container, int paddingLeft, int paddingTop) {
            this.outer = outerInstance;
            this.layoutParams = layoutParams;
            this.container = container;
            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            // Posting this Runnable lets the layout change be applied on the UI thread, which
            // Android requires for view updates.
            outer.setLayoutParams(layoutParams);
            // setPadding sets all four sides, so any right or bottom padding the container had
            // becomes 0.
            if(!CameraPreview.isModernApi())
                container.setPadding(paddingLeft, paddingTop, 0, 0);
        }
    }
