/*
 * Empty public class that declares no fields or methods.
 */
package by.galvitra.android.zhkhtickets.a;

public class Placeholder {
}
