package com.norlania.dealer.models;

/**
 * One delivery address of an order, the item type of AddOrderActivity's address list. No field is read yet.
 */
public class ListDelivery {
}
