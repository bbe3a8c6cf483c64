/*
 * Member provider that contributes nothing: every lookup of functions, constructors, nested
 * classifiers or supertype names returns an empty list, whatever name or class is given.
 */
package app.metadata.filter

import descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

object EmptyMemberProvider : MemberProvider {
    override fun getContributedFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()

    override fun getConstructors(classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()

    override fun getNestedClassifiers(classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()

    override fun getSupertypeNames(classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()
}
