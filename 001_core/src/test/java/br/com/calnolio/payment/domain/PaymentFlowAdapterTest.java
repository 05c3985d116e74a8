/*
 * Checks the brand lookup of the adapter resolved from the shared library class: the AID's RID
 * wins over the PAN, an empty or null AID falls back to the PAN prefix, and empty input gives
 * UNKNOWN with no extra ICC tags.
 */
package br.com.calnolio.payment.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.calnolio.pay.core.resolver.PaymentDependencyResolver;

import org.junit.Test;

public class PaymentFlowAdapterTest {

    @Test
    public void brandComesFromTheRidThenFromThePanPrefix() throws Exception {
        PaymentFlowAdapter adapter = PaymentDependencyResolver.resolvePaymentFlowAdapter("br.com.calnolio.pay.libshared.SharedLibraryImpl", null);
        // The PAN begins with 4, yet the AID decides the brand.
        assertEquals("MASTERCARD", adapter.getBrand("a0000000041010", "4111111111111111").getBrand());
        assertEquals("ELO", adapter.getBrand("", "4389350000000000").getBrand());
        assertEquals("VISA", adapter.getBrand("", "4111111111111111").getBrand());
        assertEquals("AMEX", adapter.getBrand(null, "371449635398431").getBrand());
        assertEquals("UNKNOWN", adapter.getBrand("", "").getBrand());
        assertNull(adapter.getBrand("", "").getExtraIccRelatedTags());
    }
}
