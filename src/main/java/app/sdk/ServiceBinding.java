package app.sdk;

import binding.BindingBase;

/**
 * It adds nothing to BindingBase and only names the binding type.
 */
interface ServiceBinding extends BindingBase {

}
