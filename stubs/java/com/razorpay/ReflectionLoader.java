/*
 * Plain stand-in of a Razorpay Checkout companion (billing): Razorpay's servers are a host these
 * machines lack. Loads a class by name.
 */
package com.razorpay;

public final class ReflectionLoader {

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
