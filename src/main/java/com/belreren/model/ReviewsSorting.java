/*
 * Five sort choices: a default, then price or rating, each both ways.
 */
package com.belreren.model;

public enum ReviewsSorting {
	DEFAULT, PRICE_HIGH_TO_LOW, PRICE_LOW_TO_HIGH, RATING_HIGH_TO_LOW, RATING_LOW_TO_HIGH;
}
