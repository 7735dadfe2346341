package com.mineto.redeem_model;

/**
 * A redemption row. Transactions only names the type (an unused list field), so it has no members.
 */
public class Redeem {
}
