package com.teldaren.circlebuy.domain;

/**
 * A food item of the lists whose adapters bind nothing yet.
 */
public class FoodInfo {
}
