/*
 * Creates a PaymentFlowAdapter by reflection from a fully qualified class name, passing the given
 * PinLayoutHandler to a one-argument constructor.
 */
package br.com.calnolio.pay.core.resolver;

import br.com.calnolio.payment.domain.PaymentFlowAdapter;
import br.com.calnolio.payment.domain.pin.PinLayoutHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PaymentDependencyResolver {

    public static PaymentFlowAdapter resolvePaymentFlowAdapter(String className,
                                                               PinLayoutHandler pinLayoutHandler)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
                   InvocationTargetException, InstantiationException {

        // Class.forName also initializes the class, running its static initializers.
        // getDeclaredConstructor finds constructors of any visibility, but only those declared
        // directly on that class.
        Constructor<?> declaredConstructor = Class.forName(className).getDeclaredConstructor(PinLayoutHandler.class);

        // Needed so a private or package-private constructor can be called.
        declaredConstructor.setAccessible(true);
        return (PaymentFlowAdapter) declaredConstructor.newInstance(pinLayoutHandler);

    }

}
