/*
 * Plain model that holds a payment method's numeric id and its name.
 */
package de.lansavia.clevertanken.models;

public class PaymentMethod {
    int id;

    String name;

    public PaymentMethod() {
    }
}
