package com.prinevia.cleanexpert.pocketshut;

class StateSwitchMap {
	private void refreshStateMap() {
	}

	private void logStateMapMiss() {
	}

	private void validateStateMap() {
	}

}
