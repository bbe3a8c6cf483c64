/*
 * Keeps a current state over two enum types and moves between states on events, using transitions
 * registered ahead of time. Each transition is stored under a key built from its source state and
 * event and holds a destination and an action; registering the same pair twice throws
 * InvalidStateTransitionException. Triggering looks up the current state with the event, sets the
 * new state, publishes it on the state-change stream and then runs the action with the argument
 * and the previous state. TransitionBuilder gives a fluent form, for example
 * transitionTo(B).from(A).withEvent(E).noAction().
 */
package com.mellarel.security.mobileaccess;

import android.annotation.SuppressLint;

import rx.subjects.PublishSubject;

import java.util.HashMap;

import rx.Observable;

class StateMachine<TState extends Enum<TState>, TEvent extends Enum<TEvent>> {
  StateMachine(TState state) {
    mCurrentState = state;
  }

  @SuppressLint("UseSparseArrays")
  private HashMap<Integer, StateTransition> mTransitionStateMap = new HashMap<Integer, StateTransition>();

  private TState mCurrentState;

  private PublishSubject mStateChanges = PublishSubject.create();

  TState getCurrentState() {
    return mCurrentState;
  }

  public Observable getStateChanges() {
    return mStateChanges;
  }

  /**
   * After clearing, every trigger fails because no transition remains, while the current state and
   * the stream are kept.
   */
  void dispose() {
    mTransitionStateMap.clear();
  }

  /**
   * The state is set before publishing, so subscribers that read getCurrentState see the new
   * value, and the transition action runs only after subscribers were notified.
   */
  private void enterState(TState newState) {
    mCurrentState = newState;
    mStateChanges.onNext(newState);
  }

  /**
   * Registers the pair for each source state in order; if one pair already exists, the pairs added
   * before it stay registered.
   */
  StateMachine<TState,TEvent> transitionTo(TState toState, TState[] fromStates, TEvent event, TransitionAction transitionAction)
          throws InvalidStateTransitionException {
    for (TState fromState : fromStates) {
      transitionTo(toState, fromState, event, transitionAction);
    }
    return this;
  }

  class TransitionBuilder {
    private TState mToState;
    private TState[] mFromStates;
    private TEvent mEvent;

    public StateMachine<TState, TEvent> handler(TransitionAction transitionAction) {
      try {
        return action(transitionAction);
      } catch (InvalidStateTransitionException e) {
        throw new FatalError("State machine transition handler declaration threw exception", e);
      }
    }

    @SuppressLint("Assert")
    public StateMachine<TState, TEvent> action(TransitionAction transitionAction) throws InvalidStateTransitionException {
      // to, from and withEvent must all be called before action, and from needs at least one
      // state.
      Util.AssertNotNull(mToState);
      Util.Assert(mFromStates != null && mFromStates.length > 0);
      Util.AssertNotNull(mEvent);
      transitionTo(mToState, mFromStates, mEvent, transitionAction);
      return StateMachine.this;
    }

    public StateMachine<TState, TEvent> noAction() throws InvalidStateTransitionException {
      return action(new TransitionAction<TState>() {
        @Override
        public void call(Object arg, TState stateTransitionedFrom) {
          // no op
        }
      });
    }

    public TransitionBuilder to(TState toState) {
      mToState = toState;
      return this;
    }

    @SafeVarargs
    public final TransitionBuilder from(TState... fromStates) {
      mFromStates = fromStates;
      return this;
    }

    TransitionBuilder withEvent(TEvent event) {
      this.mEvent = event;
      return this;
    }
  }

  TransitionBuilder transitionTo(TState toState) {
    return transition().to(toState);
  }

  private class StateTransition {
    private final TState mState;
    private final TransitionAction mTransitionAction;

    private StateTransition(TState state, TransitionAction transitionAction) {
      mState = state;
      mTransitionAction = transitionAction;
    }

    private void transit(Object arg) {
      TState currentState = getCurrentState();
      // A transition whose destination is already current does nothing: no state-change event is
      // published and the action is not called.
      if (currentState == mState) return;
      enterState(mState);
      //noinspection unchecked
      mTransitionAction.call(arg, currentState);
    }
  }

  private int getTransitionMapKey(TState fromState, TEvent event)
  {
    // The state ordinal goes in the upper 16 bits and the event ordinal in the lower 16 bits,
    // so both must stay below 2^15 (32k).
    Util.Assert(fromState.ordinal() < Short.MAX_VALUE, "State count is too high");
    Util.Assert(event.ordinal() < Short.MAX_VALUE, "Event count is too high");

    // For example, state ordinal 2 and event ordinal 3 give (2 << 16) | 3 = 131075.
    return (fromState.ordinal() << 16) | (event.ordinal());
  }

  /**
   * The lookup and the transit run under this object's lock, so the transition action also runs
   * while the lock is held.
   */
  synchronized void  triggerOrThrow(TEvent event, Object arg) throws StateTransitionDoesNotExistException {
    Integer key = getTransitionMapKey(mCurrentState, event);
    StateTransition transition = null;

    if (mTransitionStateMap.containsKey(key)) {
      transition = mTransitionStateMap.get(key);
    }
    if (transition == null) {
      throw new StateTransitionDoesNotExistException(mCurrentState.toString(), event.toString());
    }
    transition.transit(arg);
  }

  /**
   * Unlike triggerOrThrow, a missing transition here becomes an unchecked FatalError.
   */
  void trigger(TEvent event, Object arg) {
    try {
      triggerOrThrow(event, arg);
    } catch (StateTransitionDoesNotExistException ex) {
      throw new FatalError("can't trigger", ex);
    }
  }

  void trigger(TEvent event) {
    trigger(event, null);
  }

  StateMachine<TState,TEvent>.TransitionBuilder transition() {
    return new TransitionBuilder();
  }

  public interface TransitionAction<TState> {
    public void call(Object arg, TState stateTransitionedFrom);
  }

  StateMachine<TState, TEvent> transitionTo(TState destinationState, TState sourceState, TEvent event, TransitionAction transitionAction) throws InvalidStateTransitionException {
    Integer key = getTransitionMapKey(sourceState, event);

    if (mTransitionStateMap.containsKey(key)) {
      throw new InvalidStateTransitionException(destinationState.name(), sourceState.name(), event.name());
    }
    mTransitionStateMap.put(key, new StateTransition(destinationState, transitionAction));
    return this;
  }
}
