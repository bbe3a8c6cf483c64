/*
 * Function filter that keeps a function only when it lacks the annotation named by
 * ExcludedAnnotation.
 */
package app.metadata.filter

import descriptors.ClassDescriptor
import descriptors.FunctionDescriptor

object UnannotatedFunctionFilter : FunctionFilter {

    override fun shouldIncludeFunction(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor): Boolean {
        return !functionDescriptor.annotations.hasAnnotation(ExcludedAnnotation.name())
    }
}
