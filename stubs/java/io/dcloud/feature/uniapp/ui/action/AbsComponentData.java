/*
 * Stand-in for the uni-app SDK (the host program; not served): what the page declared for a component.
 */
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
