/*
 * Creates each kind of ServiceThread through ServiceThreadFactoryImpl against the
 * ActivationService, ValidationService and LoginService built here, which turn down every request
 * made in these tests. It checks the final state, the result, and the error text that reaches the
 * RecordingView. Later tests cover services that are not connected, errors thrown inside a call,
 * cancelling before, during and after the call, and one retry of a rejected submit. After each
 * test the view's executor is shut down.
 */
package com.mathworks.instutil.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.internal.activationws.client.MWAEntitlement;
import com.mathworks.internal.activationws.client.MWAGetPeopleResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWAValidateResponse;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.ActivationService;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.InstallerEntitlementFactoryImpl;
import com.mathworks.mlwebservices.LicenseManagementType;
import com.mathworks.mlwebservices.LockingTypeConstants;
import com.mathworks.mlwebservices.LoginService;
import com.mathworks.mlwebservices.Service;
import com.mathworks.mlwebservices.ValidationService;

import java.rmi.RemoteException;
import java.util.concurrent.AbstractExecutorService;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/**
 * Each job through the factory against the refusing licence-server and sign-in stand-ins, then the
 * rules the threads rest on.
 */
public class ServiceThreadFactoryImplTest {

    private final ServiceThreadFactory factory = new ServiceThreadFactoryImpl();
    private final RecordingView view = new RecordingView();
    private final ActivationService activation = new ActivationService();
    private final ValidationService validation = new ValidationService();
    private final LoginService login = new LoginService();
    /**
     * One machine attribute of type 2; the fine log below shows it rendered as
     * "2->00:11:22:33:44:55".
     */
    private final MWAMachineAttribute[] attributes = {attribute("00:11:22:33:44:55")};

    @After
    public void stopExecutor() {
        // shutdownNow stops the single worker even when a test leaves a task blocked on it.
        view.executor.shutdownNow();
    }

    private static MWAMachineAttribute attribute(String value) {
        MWAMachineAttribute attribute = new MWAMachineAttribute();
        attribute.setAttr(2);
        attribute.setValue(value);
        return attribute;
    }

    private static Account account() {
        MWAEntitlement entitlement = new MWAEntitlement();
        entitlement.setActivationKey("12345-67890");
        // Wraps the entitlement and selects the USER locking type, so activation threads have a
        // selected entitlement to read.
        InstallerEntitlement selected = InstallerEntitlementFactoryImpl.createInstallerEntitlement(entitlement);
        selected.setSelectedLockingType(LockingTypeConstants.USER);
        Account account = new Account();
        account.setUserName("user@example.com");
        account.setSecurityToken("token");
        account.setSelectedEntitlement(selected);
        return account;
    }

    /**
     * Runs the thread as a caller does and checks that the refusal reached the view as an error,
     * after which the view was told the call is done.
     */
    private <T> T refused(ServiceThread<T> thread, String operation) throws InterruptedException {
        // Errors are counted before the call, so the helper can run several times in one test.
        int errorsBefore = view.errors.size();
        // Returns once the thread releases the caller; the done notice may come later, which is
        // why assertDone waits for it.
        thread.startAndWait();
        assertEquals(ServiceThreadState.FAIL, thread.getStatus());
        assertEquals(errorsBefore + 1, view.errors.size());
        // The message names the remote operation, which can differ from the factory method's name,
        // e.g. getEntitlements for the list retrieval thread.
        assertEquals("Error: The licence server refused the request " + operation + ". (error 1)",
                     view.errors.get(errorsBefore));
        view.assertDone(1);
        assertTrue(view.exceptions.isEmpty());
        // Returns the result so each test can check what a refused call leaves: null, -1, false or
        // an empty array, depending on the thread.
        return thread.getResult();
    }

    @Test(timeout = 10000)
    public void activationIsRefused() throws InterruptedException {
        assertNull(refused(factory.createActivateAnonymousThread(view, activation, account(), attributes), "activateAnonymous"));
        assertNull(refused(factory.createActivateSelfThread(view, activation, account(), attributes), "activateSelf"));
        assertNull(refused(factory.createActivateOtherThread(view, activation, account(), account(), attributes), "activateOther"));
        // serviceCallStarted ran once for each of the three threads.
        assertEquals(3, view.started.get());
    }

    @Test(timeout = 10000)
    public void validateRefreshAndDeactivateAreRefusedByLicenseNumberAndByEntitlementId() throws InterruptedException {
        // Refused validate and deactivate threads give -1; refused refresh threads below give
        // null.
        assertEquals(-1, (int) refused(factory.createValidateThread(view, validation, 42, attributes, "user"), "validate"));
        assertEquals(-1, (int) refused(factory.createValidateByEntitlementIdThread(view, validation, 7, attributes, "user"), "validateByEntitlementId"));
        assertNull(refused(factory.createRefreshThread(view, validation, 42, attributes, "user"), "refresh"));
        assertNull(refused(factory.createRefreshByEntitlementIdThread(view, validation, 7, attributes, "user"), "refreshByEntitlementId"));
        assertEquals(-1, (int) refused(factory.createDeactivateThread(view, validation, "secret", 42, attributes, "user"), "deactivate"));
        assertEquals(-1, (int) refused(factory.createDeactivateByEntitlementIdThread(view, validation, "secret", 7, attributes, "user"), "deactivateByEntitlementId"));
        // The request is logged before the call, the security token masked.
        assertEquals("Calling deactivateByEntitlementId(securityToken: ****, entitlementId: 7, machineAttributes: 2->00:11:22:33:44:55, "
                     + "clientString: test-client, userName: user)", view.fineLog.get(5));
    }

    @Test(timeout = 10000)
    public void entitlementAndLicenseManagementCallsAreRefused() throws InterruptedException {
        assertNull(refused(factory.createEntitlementByActivationKeyThread(view, activation, "token", "12345-67890"), "getEntitlementByActivationKey"));
        // A refused list retrieval gives an empty array rather than null.
        assertArrayEquals(new InstallerEntitlement[0], refused(factory.createEntitlementListRetrievalThread(view, activation, "token"), "getEntitlements"));
        MWAGetPeopleResponse people = refused(factory.createGetLicensedEndUserThread(view, activation, account()), "getPeople");
        // The refused getPeople response is still returned, with a non-zero result code.
        assertNotEquals(0, people.getResult());
        assertNull(refused(factory.createCanActivateThread(view, activation, account()), "canActivate"));
        assertFalse(refused(factory.createEnableHostedLicenseManagementThread(view, activation, "token", "leu", "12345-67890",
                                                                              LockingTypeConstants.MACHINE, LicenseManagementType.HOSTED),
                            "activateINUManaged"));
        // Built directly rather than through the factory; its refusal yields false.
        assertFalse(refused(new GetLicenseManagementTypeThread(view, activation, "7", "token", "12345-67890"), "getLicenseManagementTypes"));
    }

    @Test(timeout = 10000)
    public void profileCreationIsRefused() throws InterruptedException {
        assertNull(refused(factory.createCreateProfileForOtherThread(view, activation, "token", "a@example.com", "A", "B", "12345-67890"),
                           "createProfileForOther"));
        assertFalse(refused(factory.createCreateProfileForSelfThread(view, activation, "a@example.com", "pw", "A", "B", "12345-67890"),
                            "createProfileForSelf"));
    }

    @Test(timeout = 10000)
    public void signInIsRefusedWithTheServiceCodeAndMessage() throws InterruptedException {
        Account account = account();
        ServiceThread<String> loginThread = factory.createLoginThread(view, login, "user@example.com", "pw", account);
        // On a refused sign-in, the account's security token stays the "token" set in account().
        loginThread.startAndWait();
        ServiceThread<String> verifyThread = factory.createLoginVerifyThread(view, login, "123456", "pending");
        verifyThread.startAndWait();

        assertEquals(ServiceThreadState.FAIL, loginThread.getStatus());
        assertNull(loginThread.getResult());
        assertEquals("token", account.getSecurityToken());
        assertEquals(ServiceThreadState.FAIL, verifyThread.getStatus());
        assertNull(verifyThread.getResult());
        // Sign-in refusals carry the service's code LOGIN_REFUSED instead of a number and arrive
        // in call order.
        assertEquals(List.of("Error: The sign-in service refused the sign-in: no sign-in service is available to this build. (error LOGIN_REFUSED)",
                             "Error: The sign-in service refused the verification: no sign-in service is available to this build. (error LOGIN_REFUSED)"),
                     view.errors);
        // One done notice per sign-in thread.
        view.assertDone(2);
    }

    @Test(timeout = 10000)
    public void bindingAndProxyTest() throws InterruptedException {
        // Binding services that are all connected succeeds with no error.
        ServiceThread<Object> binding = factory.createBindingThread(view, new Service[] {activation, validation}, new Service[] {login}, false);
        binding.startAndWait();
        assertEquals(ServiceThreadState.SUCCESS, binding.getStatus());

        // A proxy tester that returns false makes the proxy test fail with one connection error
        // naming the release.
        view.proxyTester = () -> false;
        ServiceThread<Object> proxyTest = factory.createProxyTestThread(view);
        proxyTest.startAndWait();
        assertEquals(ServiceThreadState.FAIL, proxyTest.getStatus());
        assertTrue(view.errors.get(0).startsWith("Connection Error: Could not connect to the server for release "));

        view.proxyTester = () -> true;
        proxyTest = factory.createProxyTestThread(view);
        proxyTest.startAndWait();
        assertEquals(ServiceThreadState.SUCCESS, proxyTest.getStatus());
        // The successful proxy test adds no error, so only the earlier one remains.
        assertEquals(1, view.errors.size());
        // Three done notices: the binding and both proxy tests.
        view.assertDone(3);
    }

    @Test(timeout = 10000)
    public void notConnectedServicesAreNotCalled() throws InterruptedException {
        ActivationService offline = new ActivationService() {
            @Override
            public boolean isConnected() {
                return false;
            }
        };
        ServiceThread<Boolean> profile = factory.createCreateProfileForSelfThread(view, offline, "a@example.com", "pw", "A", "B", "key");
        profile.startAndWait();
        // The profile thread against the service that is not connected ends with no status and the
        // result false.
        assertNull(profile.getStatus());
        assertFalse(profile.getResult());

        ServiceThread<Object> binding = factory.createBindingThread(view, new Service[] {activation}, new Service[] {offline}, false);
        binding.startAndWait();
        // A binding fails if any of its services is not connected.
        assertEquals(ServiceThreadState.FAIL, binding.getStatus());
        // A background binding shows no dialog.
        ServiceThread<Object> background = factory.createBindingThread(view, new Service[] {offline}, new Service[0], true);
        background.startAndWait();
        assertEquals(ServiceThreadState.FAIL, background.getStatus());

        // Three threads give two equal connection errors, three done notices and only two start
        // notices.
        assertEquals(2, view.errors.size());
        assertTrue(view.errors.get(0).startsWith("Connection Error: "));
        assertEquals(view.errors.get(0), view.errors.get(1));
        view.assertDone(3);
        assertEquals(2, view.started.get());
    }

    @Test(timeout = 10000)
    public void aThrownErrorGoesToTheViewWithTheConnectionError() throws InterruptedException {
        Account noEntitlement = account();
        // With no selected entitlement, the activation throws a NullPointerException inside the
        // task.
        noEntitlement.setSelectedEntitlement(null);
        ServiceThread<String> thread = factory.createActivateSelfThread(view, activation, noEntitlement, attributes);
        thread.startAndWait();
        // The thrown error leaves the status null; the view gets the exception, a connection error
        // and still one done notice.
        assertNull(thread.getStatus());
        assertNull(thread.getResult());
        assertEquals(NullPointerException.class, view.exceptions.get(0).getClass());
        assertTrue(view.errors.get(0).startsWith("Connection Error: "));
        view.assertDone(1);
    }

    @Test(timeout = 10000)
    public void cancelBeforeTheCallRuns() throws InterruptedException {
        // The latch keeps the single worker busy, so the validate task queues behind it.
        CountDownLatch release = new CountDownLatch(1);
        view.executor.submit(() -> {
            release.await();
            return null;
        });
        view.cancelOnStart = true;
        ServiceThread<Integer> thread = factory.createValidateThread(view, validation, 42, attributes, "user");
        // Returns while the worker is still blocked, so cancelling in serviceCallStarted must
        // release the caller; otherwise the test would time out.
        thread.startAndWait();
        release.countDown();
        // Shutting down and waiting lets the queued task reach its end before the checks.
        view.executor.shutdown();
        assertTrue(view.executor.awaitTermination(5, TimeUnit.SECONDS));

        assertEquals(ServiceThreadState.CANCELLED, thread.getStatus());
        assertEquals(-1, (int) thread.getResult());
        assertTrue(view.errors.isEmpty());
        // An empty fine log shows the request was never made.
        assertTrue(view.fineLog.isEmpty());
        view.assertDone(1);
        // a list that was never retrieved gives no result
        assertNull(factory.createEntitlementListRetrievalThread(view, activation, "token").getResult());
    }

    @Test(timeout = 10000)
    public void aCallThatReturnsAfterTheCancelKeepsIt() throws InterruptedException {
        // The AtomicReference lets the overriding validate reach the thread that is created after
        // it.
        final AtomicReference<ServiceThread<Integer>> thread = new AtomicReference<>();
        ValidationService cancelledDuringTheCall = new ValidationService() {
            @Override
            public MWAValidateResponse validate(int licenseNumber, MWAMachineAttribute[] machineAttributes, String clientString, String userName) throws RemoteException {
                while (view.started.get() == 0) {
                    Thread.onSpinWait(); // the task is known once the view is told of the call
                }
                // Cancels while the remote call is in progress and then lets the refusal return;
                // the thread is expected to stay CANCELLED with the result -1.
                thread.get().cancel();
                return super.validate(licenseNumber, machineAttributes, clientString, userName);
            }
        };
        thread.set(factory.createValidateThread(view, cancelledDuringTheCall, 42, attributes, "user"));
        thread.get().startAndWait();
        view.executor.shutdown();
        assertTrue(view.executor.awaitTermination(5, TimeUnit.SECONDS));

        assertEquals(ServiceThreadState.CANCELLED, thread.get().getStatus());
        assertEquals(-1, (int) thread.get().getResult());
        view.assertDone(1);
    }

    @Test(timeout = 10000)
    public void cancelAfterCompletionOrWhenNotCancellable() throws InterruptedException {
        ServiceThread<Integer> thread = factory.createValidateThread(view, validation, 42, attributes, "user");
        thread.startAndWait();
        // The caller is released inside run(); the task is complete once the worker is idle.
        view.executor.shutdown();
        assertTrue(view.executor.awaitTermination(5, TimeUnit.SECONDS));
        // After completion, cancel returns false and the FAIL status stays, whether or not the
        // thread is cancellable.
        thread.setCancellable(false);
        assertFalse(thread.cancel());
        assertEquals(ServiceThreadState.FAIL, thread.getStatus());
        thread.setCancellable(true);
        assertFalse(thread.cancel());
        assertEquals(-1, (int) thread.getResult());
    }

    @Test(timeout = 10000)
    public void aRejectedSubmitIsRetriedOnceThenReportedToTheView() throws InterruptedException {
        // Rejects the first submit and runs the retried task at once on the calling thread.
        RejectingExecutor rejectOnce = new RejectingExecutor(1);
        view.executor = rejectOnce;
        assertEquals(-1, (int) refused(factory.createValidateThread(view, validation, 42, attributes, "user"), "validate"));
        // Two submits: the rejected one and its single retry.
        assertEquals(2, rejectOnce.submits);

        RejectingExecutor rejectAll = new RejectingExecutor(Integer.MAX_VALUE);
        view.executor = rejectAll;
        ServiceThread<Integer> thread = factory.createValidateThread(view, validation, 42, attributes, "user");
        // Every submit is rejected, so after one retry the RejectedExecutionException goes to the
        // view and the status stays null.
        thread.startAndWait();
        assertEquals(2, rejectAll.submits);
        assertNull(thread.getStatus());
        assertEquals(1, view.exceptions.size());
        assertSame(RejectedExecutionException.class, view.exceptions.get(0).getClass());
        // One done notice arrives even though the task never ran.
        view.assertDone(1);
    }

    /**
     * Rejects the first submits, then runs tasks on the calling thread.
     */
    private static final class RejectingExecutor extends AbstractExecutorService {
        private final int rejections;
        int submits;

        RejectingExecutor(int rejections) {
            this.rejections = rejections;
        }

        public void execute(Runnable command) {
            // submits counts every call, rejected or not; the first rejections calls throw.
            if (++submits <= rejections) {
                throw new RejectedExecutionException("queue full");
            }
            command.run();
        }

        /**
         * Nothing is ever queued, so the lifecycle methods do nothing and awaitTermination reports
         * true at once.
         */
        public void shutdown() {
        }

        public List<Runnable> shutdownNow() {
            return List.of();
        }

        public boolean isShutdown() {
            return false;
        }

        public boolean isTerminated() {
            return false;
        }

        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }
}
