/*
 * Stand-in for the uni-app SDK (the host program; not served): the parent container of a component.
 */
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
