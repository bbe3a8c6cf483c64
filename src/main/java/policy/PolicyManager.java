/*
 * Keeps the policies in preferences and reports the user's answers through the repository, writing
 * them back only after the server call succeeds. The constructor stores itself in a static field,
 * so getInstance returns null until one is built, and after that the most recently built instance.
 * getPendingPolicies reads the stored copy. acceptPolicy and acceptAllPolicies send
 * PolicyRequestUnits through send and update that copy in their success callbacks. allOf flattens
 * a Policies into the one list all three walk.
 */
package policy;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.request.PolicyRequestUnit;
import com.dalteza.fusionapplication.data.policy.Policies;
import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.data.repository.PolicyRepository;

import java.util.ArrayList;
import java.util.List;

import app.network.ErrorResponse;

/**
 * Holds the building's policies (terms, privacy, vendor) in the preferences and sends the user's
 * choices to the server. The application creates the one instance at start-up.
 */
public class PolicyManager {
    private static PolicyManager instance;
    private final AppPreferences preferences;
    private final PolicyRepository repository;

    public PolicyManager(AppPreferences preferences, PolicyRepository repository) {
        this.preferences = preferences;
        this.repository = repository;
        instance = this;
    }

    public static PolicyManager getInstance() {
        return instance;
    }

    public Policies getPolicies() {
        return preferences.getPolicies();
    }

    public void setPolicies(Policies policies) {
        preferences.setPolicies(policies);
    }

    /**
     * savePolicies only forwards to setPolicies, and both write the whole Policies to preferences.
     */
    public void savePolicies(Policies policies) {
        setPolicies(policies);
    }

    /**
     * Enforced policies the user has not accepted yet.
     */
    public List<Policy> getPendingPolicies() {
        // Returns a new list that may be empty: a null stored Policies or a null slot adds
        // nothing. For example, with terms enforced and not accepted and privacy accepted, only
        // terms is returned.
        List<Policy> pending = new ArrayList<>();
        Policies policies = getPolicies();
        if (policies != null) {
            for (Policy policy : allOf(policies)) {
                if (policy != null && policy.isEnforced && !policy.isAccepted()) {
                    pending.add(policy);
                }
            }
        }
        return pending;
    }

    /**
     * Gives the same list as getPendingPolicies.
     */
    public List<Policy> getForceUpgradePolicies() {
        return getPendingPolicies();
    }

    /**
     * Sends the choice on one policy, and once the server has it, stores it on the same policy in
     * the stored copy (which the main screen reads for pending policies).
     */
    public void acceptPolicy(Policy policy, ResponseCallback<String> callback) {
        List<PolicyRequestUnit> units = new ArrayList<>();
        units.add(new PolicyRequestUnit(policy));
        send(units, new ResponseCallback<String>() {
            @Override public void onSuccess(String data) {
                // The stored copy is read afresh, so policy itself is never what gets saved. A
                // stored entry changes only when equals matches it, and nothing is written when
                // nothing is stored.
                Policies stored = getPolicies();
                if (stored != null) {
                    for (Policy storedPolicy : allOf(stored)) {
                        if (policy.equals(storedPolicy)) {
                            storedPolicy.setAccepted(policy.isAccepted());
                        }
                    }
                    savePolicies(stored);
                }
                // The callback runs after the save, so a caller reading preferences in onSuccess
                // sees the new choice.
                callback.onSuccess(data);
            }

            @Override public void onError(ErrorResponse error) {
                callback.onError(error);
            }
        });
    }

    /**
     * onDone runs on success and on error alike, so the caller learns only that the call finished.
     */
    public void acceptPolicy(Policy policy, Runnable onDone) {
        acceptPolicy(policy, new ResponseCallback<String>() {
            @Override public void onSuccess(String data) {
                onDone.run();
            }

            @Override public void onError(ErrorResponse error) {
                onDone.run();
            }
        });
    }

    /**
     * Sends the choice on every policy the user has answered, and stores them once the server has
     * them.
     */
    public void acceptAllPolicies(Policies policies, ResponseCallback<String> callback) {
        List<PolicyRequestUnit> units = new ArrayList<>();
        // Null slots are skipped, but allOf dereferences policies, so policies itself must not be
        // null.
        for (Policy policy : allOf(policies)) {
            if (policy != null) {
                units.add(new PolicyRequestUnit(policy));
            }
        }
        send(units, new ResponseCallback<String>() {
            @Override public void onSuccess(String data) {
                // Saves the passed Policies as a whole, replacing the stored copy rather than
                // merging into it.
                savePolicies(policies);
                callback.onSuccess(data);
            }

            @Override public void onError(ErrorResponse error) {
                callback.onError(error);
            }
        });
    }

    public void acceptPolicies(Policies policies, ResponseCallback callback) {
        acceptAllPolicies(policies, callback);
    }

    /**
     * The order is terms, privacy, general vendor, then the vendor policies only when
     * hasVendorPolicies is true. The first three slots are added as they are, even when null.
     */
    private static List<Policy> allOf(Policies policies) {
        List<Policy> all = new ArrayList<>();
        all.add(policies.termsPolicy);
        all.add(policies.privacyPolicy);
        all.add(policies.generalVendorPolicy);
        if (policies.hasVendorPolicies()) {
            all.addAll(policies.vendorPolicies);
        }
        return all;
    }

    private void send(List<PolicyRequestUnit> units, ResponseCallback<String> callback) {
        repository.setPolicyAcceptance(units, callback);
    }
}
