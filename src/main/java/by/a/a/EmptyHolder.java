/*
 * Empty final class that declares no fields, methods or constructors.
 */
package by.a.a;

public final class EmptyHolder
{
}
