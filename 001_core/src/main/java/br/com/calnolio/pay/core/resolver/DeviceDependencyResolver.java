/*
 * Builds a DeviceDependencyProvider by reflection from a class name given at runtime, so no
 * compile-time reference to the concrete device implementation is needed. Both overloads get a
 * constructor through ClassResolver with a fixed parameter list, call it, and cast the result. Any
 * lookup, access or construction failure reaches the caller as one of the declared checked
 * reflection exceptions.
 */
package br.com.calnolio.pay.core.resolver;

import android.content.Context;

import br.com.calnolio.payment.domain.interfaces.PaymentApi;
import br.com.calnolio.payment.domain.interfaces.device.DeviceDependencyProvider;
import br.com.calnolio.payment.domain.resolver.ClassResolver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DeviceDependencyResolver {
    @Deprecated
    public static DeviceDependencyProvider resolveDeviceDependencyProvider(String emvImplClass, Context context)
            throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // The named class needs a constructor taking exactly one Context. Unlike the newer
        // overload, this one does not call setAccessible, so that constructor must already be
        // accessible from here.
        Constructor<?> constructor = ClassResolver.INSTANCE.getConstructorClass(emvImplClass, new Class[]{Context.class});
        return (DeviceDependencyProvider) constructor.newInstance(context);
    }

    public static DeviceDependencyProvider resolveDeviceDependencyProvider(
            String providerAdapter, Context context,
            String manufacturerDeviceProvider, PaymentApi.EmvCallback emvCallback
    ) throws ClassNotFoundException, NoSuchMethodException,
            InstantiationException, IllegalAccessException, InvocationTargetException {

        // The adapter class needs a constructor whose parameters are, in order, Context, String
        // and EmvCallback. The arguments below must follow that same order.
        Constructor<?> constructor = ClassResolver.INSTANCE.getConstructorClass(
                providerAdapter,
                new Class[]{Context.class, String.class, PaymentApi.EmvCallback.class}
        );
        // Lets a non-public constructor be invoked.
        constructor.setAccessible(true);

        // If the created class does not implement DeviceDependencyProvider, this fails with
        // ClassCastException, which is not one of the declared exceptions.
        return (DeviceDependencyProvider) constructor.newInstance(
                context, manufacturerDeviceProvider,
                emvCallback
        );
    }

}
