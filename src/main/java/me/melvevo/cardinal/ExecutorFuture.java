/*
 * Implements a chainable future whose result is set at most once. It publishes that result through
 * a volatile optional and guards the state change with `lock`. Listeners and blocked threads are
 * queued in buffers while the result is pending. The first successful `complete` swaps both
 * buffers out under the lock, then wakes the waiters and runs each listener through the executor.
 * The factory methods build futures that are pending, already finished, run on the calling thread,
 * or run on the executor, and each one passes its work as the constructor's action. Cancellation
 * is a completion with a `CancellationException`, optionally interrupting the thread that
 * registered as owner.
 */
package me.melvevo.cardinal;

import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

final class ExecutorFuture<T> implements ChainableFuture<T> {
   /**
    * Runs listener callbacks and, for `newAsync`, the operation itself.
    */
   private final Executor executor;
   /**
    * Guards the switch of `result` from empty to present, and every read or write of `listeners`,
    * `waiters`, `ownerThread` and `ownerHandler`.
    */
   final Object lock = new Object();
   /**
    * Written by `cancel` from the value `complete` returns, and by the constructor from a
    * constant.
    */
   private volatile boolean cancelled;
   /**
    * Empty while pending. Once present it is never replaced, because `complete` re-checks `isDone`
    * under the lock before setting it. Being volatile lets `isDone` read it without locking.
    */
   private volatile Optional<DeferredResult<T>> result;
   /**
    * Pending listeners, set to null on completion. `add` returns the buffer to keep, so the result
    * is always stored back.
    */
   private ChunkBuffer<Consumer<DeferredResult<T>>> listeners;
   /**
    * Threads parked in `awaitBlocking`. Completion nulls this buffer and unparks each thread that
    * was in it.
    */
   ChunkBuffer<Thread> waiters;
   /**
    * Thread recorded by `registerOwner`, interrupted by `cancel(true)` and cleared by `complete`.
    */
   private Thread ownerThread;
   /**
    * Handler that `registerOwner` replaced on the owner thread, restored by `complete`.
    */
   private Thread.UncaughtExceptionHandler ownerHandler;
   /**
    * Text table filled once by `initStrings` and read through the `*_INDEX` constants.
    */
   private static String[] messages;
   private static int guardValue = 582373997;
   private static boolean guardFlag = false;
   private static final int CANCELLED_INITIAL = Integer.reverse(-931204306) ^ 0x74cf7e13;
   /**
    * Only the untimed `await` passes these, and `awaitBlocking` ignores start and timeout when the
    * unit is null.
    */
   private static final long NO_START;
   private static final long NO_TIMEOUT;
   /**
    * Positions in `messages` used for argument errors, the unsupported-executor error and the
    * `toString` parts.
    */
   private static final int UNIT_INDEX;
   private static final int TIMEOUT_INDEX;
   private static final int CANCEL_RESULT;
   private static final int EXECUTOR_SERVICE_INDEX;
   private static final int LISTENER_INDEX;
   private static final int PENDING_INDEX;
   private static final int PREFIX_INDEX;
   private static final int SUFFIX_INDEX;
   private static final int RESULT_INDEX;
   /**
    * `complete` returns these as booleans by comparing them with zero.
    */
   private static final int ALREADY_DONE_RESULT;
   private static final int NOTIFIED_RESULT;
   private static final int UNNOTIFIED_RESULT;
   /**
    * Size of the message table and the positions `initStrings` fills.
    */
   private static final int MESSAGE_COUNT;
   private static final int FIRST_SLOT;
   private static final int SECOND_SLOT;
   private static final int THIRD_SLOT;
   private static final int FOURTH_SLOT;
   private static final int FIFTH_SLOT;
   private static final int SIXTH_SLOT;
   private static final int SEVENTH_SLOT;
   private static final int EIGHTH_SLOT;
   /**
    * Start positions, period, cases and keys for the two passes of `unscramble`.
    */
   private static final int FIRST_PASS_START;
   private static final int KEY_PERIOD;
   private static final int FIRST_CASE;
   private static final int SECOND_CASE;
   private static final int THIRD_CASE;
   private static final int FIRST_KEY;
   private static final int FIRST_KEY_MOD;
   private static final int SECOND_KEY;
   private static final int SECOND_KEY_MOD;
   private static final int THIRD_KEY;
   private static final int THIRD_KEY_MOD;
   private static final int LENGTH_KEY_MOD;
   private static final int SECOND_PASS_START;
   private static final int SECOND_PASS_KEY;
   private static final int SECOND_PASS_KEY_MOD;

   /**
    * Holds the lock while fields are set and the action runs. The action gets `complete` and
    * `registerOwner` as callbacks.
    */
   private ExecutorFuture(
      Executor executor, Optional<DeferredResult<T>> result, ChunkBuffer<Consumer<DeferredResult<T>>> listeners, ChunkBuffer<Thread> waiters, AsyncSupplier<T> action
   ) {
      this.executor = executor;
      synchronized (this.lock) {
         this.cancelled = CANCELLED_INITIAL != 0;
         this.result = result;
         this.listeners = listeners;
         this.waiters = waiters;

         try {
            // The monitor is reentrant, so a synchronous action can call `complete` here. An
            // executor task that calls `registerOwner` waits for the lock until this block exits.
            action.execute(this::complete, this::registerOwner);
         } catch (Throwable e) {
            // An action that throws, or an executor that rejects the task, yields a failed result.
            // If the action had already completed, this call changes nothing.
            this.complete(DeferredResult.failure(e));
         }

         if (guardValue < 0) {
            throw null;
         }
      }

      if (guardValue < 0) {
         throw null;
      }
   }

   /**
    * The no-op action leaves the future pending until `complete` or `cancel` is called.
    */
   static <T> ExecutorFuture<T> newIncomplete(Executor executor) {
      return new ExecutorFuture<>(
         executor,
         Optional.empty(),
         ChunkBuffer.empty(),
         ChunkBuffer.empty(),
         (completer, runnable) -> {});
   }

   /**
    * Starts already done, so the null buffers are never touched. `addListener`, the blocker and
    * `complete` all check `isDone` under the lock before using them.
    */
   static <T> ExecutorFuture<T> newFrom(Executor executor, DeferredResult<? extends T> result) {
      return new ExecutorFuture<>(
         executor,
         Optional.of(DeferredResult.narrow(result)),
         null,
         null,
         (completer, runnable) -> {});
   }

   /**
    * Runs the operation on the constructing thread. `registerOwner` is never called, so
    * `cancel(true)` has no thread to interrupt.
    */
   static <T> ExecutorFuture<T> newFrom(Executor executor, ThrowingConsumer<? extends T> synchronousOperation) {
      return new ExecutorFuture<>(
         executor,
         Optional.empty(),
         ChunkBuffer.empty(),
         ChunkBuffer.empty(),
         (completer, runnable) -> synchronousOperation.run(completer::complete));
   }

   /**
    * Hands the operation to the executor. The task registers its thread as owner first, so a
    * cancel with interrupt can reach it while it runs.
    */
   static <T> ExecutorFuture<T> newAsync(Executor executor, ThrowingConsumer<? extends T> blockingOperation) {
      return new ExecutorFuture<>(
         executor,
         Optional.empty(),
         ChunkBuffer.empty(),
         ChunkBuffer.empty(),
         (completer, runnable) -> executor.execute(
               () -> {
                  // Blocks on `lock` until the constructor releases it. After that it records this
                  // thread and installs the failing handler.
                  runnable.run();

                  try {
                     blockingOperation.run(completer::complete);
                  } catch (Throwable e) {
                     completer.complete(DeferredResult.failure(e));
                     return;
                  }

                  if (guardValue < 0) {
                     throw null;
                  }
               }
            ));
   }

   /**
    * Waits with no time limit and returns at once when the future is already done.
    */
   @Override
   public ChainableFuture<T> await() {
      if (!this.isDone()) {
         this.awaitBlocking(NO_START, NO_TIMEOUT, null);
      }

      return this;
   }

   @Override
   public ChainableFuture<T> await(long timeout, TimeUnit unit) {
      // Read before the argument checks so that all time spent in this call counts against the
      // timeout.
      long startNanos = System.nanoTime();
      Objects.requireNonNull(unit, messages[UNIT_INDEX]);
      if (timeout < 0L) {
         throw new IllegalArgumentException(messages[TIMEOUT_INDEX]);
      } else {
         if (!this.isDone()) {
            this.awaitBlocking(startNanos, timeout, unit);
         }

         return this;
      }
   }

   /**
    * Uses `ForkJoinPool.managedBlock` so a fork-join pool can compensate for the blocked worker.
    * It repeats `block` until that returns true. Anything thrown out of `managedBlock`, which
    * declares `InterruptedException`, becomes this future's failed result.
    */
   private void awaitBlocking(long start, long timeout, TimeUnit unit) {
      try {
         ForkJoinPool.managedBlock(new ForkJoinPool.ManagedBlocker() {
            // Keeps the thread from being added to `waiters` twice when `block` is called again
            // after a spurious or early wakeup.
            private boolean registered;

            // Parks the calling thread until completion, or until the timeout counted from start has run out when a unit is given.
            @Override
            public boolean block() {
               if (!this.registered) {
                  // Checking done under the lock before adding means `complete` cannot null
                  // `waiters` in between. Without that, the thread could park with nobody left to
                  // unpark it.
                  synchronized (ExecutorFuture.this.lock) {
                     if (ExecutorFuture.this.isDone()) {
                        return true;
                     }

                     ExecutorFuture.this.waiters = ExecutorFuture.this.waiters.add(Thread.currentThread());
                  }

                  this.registered = true;
               }

               if (unit == null) {
                  LockSupport.park(this);
                  // Returning false after a spurious wakeup makes `managedBlock` call `block`
                  // again.
                  return ExecutorFuture.this.isDone();
               }

               // For example, a timeout of 2 ms with 0.5 ms already elapsed leaves 1,500,000 ns.
               long remaining = unit.toNanos(timeout) - (System.nanoTime() - start);
               if (remaining <= 0L) {
                  // A timeout ends the wait with true, so `await` returns this future still
                  // pending.
                  return true;
               }

               LockSupport.parkNanos(this, remaining);
               return ExecutorFuture.this.isDone();
            }

            @Override
            public boolean isReleasable() {
               return ExecutorFuture.this.isDone();
            }
         });
      } catch (Throwable e) {
         this.complete(DeferredResult.failure(e));
         return;
      }

      if (guardValue < 0) {
         throw null;
      }
   }

   /**
    * Checks done twice, the second time under the lock. The owner is interrupted before the
    * `CancellationException` result is set. If the future finished first, the value comes from
    * `CANCEL_RESULT`.
    */
   @Override
   public boolean cancel(boolean interrupt) {
      if (!this.isDone()) {
         synchronized (this.lock) {
            if (!this.isDone()) {
               if (interrupt && this.ownerThread != null) {
                  this.ownerThread.interrupt();
               }

               this.cancelled = this.complete(DeferredResult.failure(new CancellationException()));
               return this.cancelled;
            }
         }

         if (guardValue < 0) {
            throw null;
         }
      }

      return CANCEL_RESULT != 0;
   }

   /**
    * Called from the executor task's thread. It records that thread and makes its uncaught
    * exceptions fail this future until completion restores the old handler.
    */
   private void registerOwner() {
      if (!this.isDone()) {
         synchronized (this.lock) {
            if (!this.isDone()) {
               this.ownerThread = Thread.currentThread();

               try {
                  // The old handler is read before being replaced and stored only after the
                  // replacement succeeded. That way `complete` restores a handler only when one
                  // was actually swapped out.
                  Thread.UncaughtExceptionHandler previous = this.ownerThread.getUncaughtExceptionHandler();
                  this.ownerThread.setUncaughtExceptionHandler((thread, error) -> this.completeExceptionally(error));
                  this.ownerHandler = previous;
               } catch (SecurityException ignored) {
                  // the handler cannot be installed on this thread
               }

               if (guardValue < 0) {
                  throw null;
               }
            }
         }

         if (guardFlag) {
            throw null;
         }
      }
   }

   @Override
   public Executor getExecutor() {
      return this.executor;
   }

   @Override
   @Deprecated
   public ExecutorService getExecutorService() {
      // Only works when the executor given at creation is an `ExecutorService`; otherwise it
      // throws.
      if (this.executor instanceof ExecutorService) {
         return (ExecutorService)this.executor;
      } else {
         throw new UnsupportedOperationException(messages[EXECUTOR_SERVICE_INDEX]);
      }
   }

   @Override
   public Optional<DeferredResult<T>> getResultHolder() {
      return this.result;
   }

   @Override
   public boolean isCancelled() {
      return this.cancelled;
   }

   @Override
   public boolean isDone() {
      // A lock-free read of the volatile holder, used for every fast-path check.
      return this.result.isPresent();
   }

   @Override
   public ChainableFuture<T> addListener(Consumer<? super DeferredResult<T>> listener) {
      // Checks done once without the lock and again under it. A listener is either queued for
      // `complete` or dispatched here, never both.
      Objects.requireNonNull(listener, messages[LISTENER_INDEX]);
      if (this.isDone()) {
         this.notifyListener(listener);
         if (guardValue < 0) {
            throw null;
         }
      } else {
         synchronized (this.lock) {
            if (this.isDone()) {
               this.notifyListener(listener);
               if (guardValue < 0) {
                  throw null;
               }
            } else {
               this.listeners = this.listeners.add((Consumer<DeferredResult<T>>) listener);
            }
         }

         if (guardValue < 0) {
            throw null;
         }
      }

      return this;
   }

   @Override
   public String toString() {
      // Read once into a local so the emptiness check and `get` see the same holder.
      Optional<DeferredResult<T>> holder = this.result;
      String text;
      if (holder != null && !holder.isEmpty()) {
         text = holder.get().toString();
      } else {
         text = messages[PENDING_INDEX];
         if (guardValue < 0) {
            throw null;
         }
      }

      return this.describe() + messages[PREFIX_INDEX] + text + messages[SUFFIX_INDEX];
   }

   /**
    * The first caller wins. It swaps in the result and takes the buffers under the lock, then
    * unparks waiters and runs listeners after releasing it, so callback code never runs while the
    * lock is held. A caller that loses the race under the lock gets null buffers and returns
    * through `UNNOTIFIED_RESULT`.
    */
   boolean complete(DeferredResult<? extends T> valueHolder) {
      Objects.requireNonNull(valueHolder, messages[RESULT_INDEX]);
      if (this.isDone()) {
         return ALREADY_DONE_RESULT != 0;
      } else {
         ChunkBuffer<? extends Consumer<? super DeferredResult<T>>> listenersToFire;
         ChunkBuffer<Thread> waitersToUnpark;
         synchronized (this.lock) {
            if (this.isDone()) {
               listenersToFire = null;
               waitersToUnpark = null;
               if (guardValue < 0) {
                  throw null;
               }
            } else {
               listenersToFire = this.listeners;
               waitersToUnpark = this.waiters;
               this.result = Optional.of(DeferredResult.narrow(valueHolder));
               this.listeners = null;
               this.waiters = null;
               // `ownerHandler` is set only after `registerOwner` recorded `ownerThread`, so that
               // thread is present here.
               if (this.ownerHandler != null) {
                  this.ownerThread.setUncaughtExceptionHandler(this.ownerHandler);
               }
               this.ownerThread = null;
            }
         }

         if (guardValue < 0) {
            throw null;
         }

         // Waiters are woken before any listener is dispatched.
         if (waitersToUnpark != null) {
            waitersToUnpark.forEach(this::unparkWaiter);
         }

         if (listenersToFire != null) {
            listenersToFire.forEach(this::notifyListener);
            return NOTIFIED_RESULT != 0;
         } else {
            return UNNOTIFIED_RESULT != 0;
         }
      }
   }

   /**
    * Must run only once `result` is present. If the executor rejects the task, the listener runs
    * on the calling thread with a failure carrying the rejection.
    */
   private void notifyListener(Consumer<? super DeferredResult<T>> listener) {
      try {
         this.executor.execute(() -> listener.accept(this.result.get()));
      } catch (Throwable e) {
         listener.accept(DeferredResult.failure(e));
         return;
      }

      if (guardValue < 0) {
         throw null;
      }
   }

   /**
    * Runs after the result is set, so the `completeExceptionally` call in the catch returns
    * without changing anything.
    */
   private void unparkWaiter(Thread waiter) {
      try {
         LockSupport.unpark(waiter);
      } catch (Throwable e) {
         this.completeExceptionally(e);
         return;
      }

      if (guardValue < 0) {
         throw null;
      }
   }

   /**
    * Wraps the error as a failure and completes the future with it. After completion this has no
    * effect.
    */
   private void completeExceptionally(Throwable error) {
      this.complete(DeferredResult.failure(error));
   }

   // Fills the message table used for the error and toString texts.
   private static void initStrings() {
      String[] strings = new String[MESSAGE_COUNT];
      strings[FIRST_SLOT] = unscramble("");
      strings[SECOND_SLOT] = unscramble("");
      strings[THIRD_SLOT] = unscramble("");
      strings[FOURTH_SLOT] = unscramble("");
      strings[FIFTH_SLOT] = unscramble("");
      strings[SIXTH_SLOT] = unscramble("");
      strings[SEVENTH_SLOT] = unscramble("");
      strings[EIGHTH_SLOT] = unscramble("");
      // The table is built locally and assigned to `messages` in one step at the end.
      messages = strings;
   }

   /**
    * Returns a string of the same length. The first pass XORs each char with a key chosen by its
    * position modulo `KEY_PERIOD`. The second pass XORs each char from `SECOND_PASS_START` on with
    * one further key.
    */
   private static String unscramble(String input) {
      char[] encrypted = input.toCharArray();
      int length = encrypted.length;
      char[] decrypted = new char[length];

      for (int i = FIRST_PASS_START; i < encrypted.length; i++) {
         int position = i % KEY_PERIOD;
         if (position == FIRST_CASE) {
            decrypted[i] = (char)(encrypted[i] ^ FIRST_KEY % FIRST_KEY_MOD);
            if (guardValue < 0) {
               throw null;
            }
         } else if (position == SECOND_CASE) {
            decrypted[i] = (char)(encrypted[i] ^ SECOND_KEY % SECOND_KEY_MOD);
            if (guardFlag) {
               throw null;
            }
         } else if (position == THIRD_CASE) {
            decrypted[i] = (char)(encrypted[i] ^ THIRD_KEY % THIRD_KEY_MOD);
            if (guardFlag) {
               throw null;
            }
         } else {
            // This key depends on the input length, so the same char at the same position maps
            // differently in inputs of different lengths.
            decrypted[i] = (char)(encrypted[i] ^ input.length() % LENGTH_KEY_MOD);
         }

         if (guardValue < 0) {
            throw null;
         }
      }

      // The first-pass output becomes the source the second pass reads, while the second pass
      // writes into the same array.
      input = new String(decrypted);

      for (int j = SECOND_PASS_START; j < decrypted.length; j++) {
         decrypted[j] = (char)(input.charAt(j) ^ SECOND_PASS_KEY % SECOND_PASS_KEY_MOD);
         if (guardValue < 0) {
            throw null;
         }
      }

      return input = new String(decrypted);
   }

   static {
      // `initStrings` runs last because it reads the size, slot and key constants set above. Those
      // would still be zero if it ran earlier.
      NO_START = ~0L & ~0L;
      NO_TIMEOUT = ~0L & ~0L;
      UNIT_INDEX = (Integer.reverse(120983634) ^ 0x4a086ce0) & ~0;
      TIMEOUT_INDEX = Integer.reverse(898294990) ^ 0x732751ad;
      CANCEL_RESULT = (Integer.reverse(-763291026) ^ 0x7658814b) & ~0;
      EXECUTOR_SERVICE_INDEX = 256 >>> Integer.rotateRight(1937768448, 1343417047) | 256 << -231;
      LISTENER_INDEX = 192 >>> 102 | 192 << ~Integer.reverse(1711276032) + 1;
      PENDING_INDEX = 0xecf81020 ^ 0xecf81024;
      PREFIX_INDEX = Integer.reverse(1399298379) ^ 0xd299e6cf;
      SUFFIX_INDEX = 0x95caea6e ^ 0x95caea68;
      RESULT_INDEX = Integer.reverse(-283629162) ^ 0x699418f0;
      ALREADY_DONE_RESULT = Integer.reverse(-1499606712) ^ Integer.rotateRight(-592279227, 448249967);
      NOTIFIED_RESULT = 0x7c0e99e8 ^ 0x7c0e99e9;
      UNNOTIFIED_RESULT = Integer.reverse(410642769) ^ 0x8a979e18;
      MESSAGE_COUNT = 0x2dd09dde ^ Integer.rotateRight(-1173112123, -634709563);
      FIRST_SLOT = Integer.reverse(300159937) ^ Integer.rotateRight(663258056, 2023592304);
      SECOND_SLOT = 1048576 >>> 20 | 1048576 << ~Integer.reverse(671088640) + 1;
      THIRD_SLOT = (536870912 >>> 92 | 536870912 << ~92 + 1) & ~0;
      FOURTH_SLOT = Integer.rotateRight(1700809796, 1457104852) ^ Integer.reverse(-1436409056);
      FIFTH_SLOT = 0x962651a6 ^ Integer.reverse(1166697577);
      SIXTH_SLOT = Integer.reverse(1420815056) ^ 0xb57f52f;
      SEVENTH_SLOT = 0x5569a4f5 ^ 0x5569a4f3;
      EIGHTH_SLOT = Integer.reverse(-1205150636) ^ 0x2a3b541a;
      FIRST_PASS_START = Integer.reverse(2055532388) ^ 0x26f7215e;
      KEY_PERIOD = Integer.reverse(647102855) ^ 0xe1804960;
      FIRST_CASE = Integer.reverse(-1256769007) ^ 0x885ce8ad;
      SECOND_CASE = 0x907952cc ^ 0x907952cd;
      THIRD_CASE = 128 >>> Integer.reverse(1610612736) | 128 << ~6 + 1;
      FIRST_KEY = 0x256afbb2 ^ Integer.rotateRight(-300426538, 1210008636);
      FIRST_KEY_MOD = (713031698 >>> Integer.reverse(-301989888) | 713031698 << ~119 + 1) & ~0;
      SECOND_KEY = -1756757317 >>> Integer.reverse(-1073741824) | -1756757317 << ~3 + 1;
      SECOND_KEY_MOD = Integer.reverse(-550865824) ^ 0x62e56e7;
      THIRD_KEY = Integer.reverse(146124224) ^ 0xaf755a58;
      THIRD_KEY_MOD = 31064064 >>> 177 | 31064064 << ~177 + 1;
      LENGTH_KEY_MOD = 1155072 >>> 236 | 1155072 << ~Integer.rotateRight(247463936, 762257812) + 1;
      SECOND_PASS_START = Integer.reverse(-937397358) ^ 0x49ce0413;
      SECOND_PASS_KEY = Integer.reverse(1344880371) ^ 0x63bc6342;
      SECOND_PASS_KEY_MOD = -381659278 >>> Integer.reverse(335544320) | -381659278 << ~40 + 1;
      initStrings();
   }
}
