/*
 * Function filter that admits every function of every class, whatever its descriptors hold.
 */
package app.metadata.filter

import descriptors.ClassDescriptor
import descriptors.FunctionDescriptor

object AcceptAllFunctionFilter : FunctionFilter {

    override fun shouldIncludeFunction(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor): Boolean {
        return true
    }
}
