// Stand-in for the chart library's (MPAndroidChart) legend.
package com.github.mikephil.charting.components;

public class Legend extends Component {
}
