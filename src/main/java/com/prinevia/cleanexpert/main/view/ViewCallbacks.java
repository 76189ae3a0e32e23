/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.prinevia.cleanexpert.main.view;

public interface ViewCallbacks {
}
