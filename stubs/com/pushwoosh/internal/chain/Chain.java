// Stand-in for the push SDK's handler chain that the command and action chains are.
package com.pushwoosh.internal.chain;

public interface Chain<T> extends Iterable<T> {
}
