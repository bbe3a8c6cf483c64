/*
 * Its constructor is private, so code outside the class cannot create an instance.
 */
package util

class NonInstantiable private constructor()
