/* Stand-in for MPAndroidChart (Highlight): draws the pie's slices; styling calls are kept and may do nothing. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
