package com.braverex.core;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service. AppUtils.isAccessibilityServiceEnabled looks for this name
 * among the enabled services; the access guides ask the user to turn it on.
 */
public class BMSAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
