/*
 * Factory typed for AccountRequest inputs, stored and wrapped by ServiceFactoryRegistry.
 */
package app.sdk;

interface AccountRequestFactory extends Factory<AccountRequest> {
}
