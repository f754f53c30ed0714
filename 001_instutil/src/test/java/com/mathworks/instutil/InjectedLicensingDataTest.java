/*
 * A Guice injector binds a Boolean and a List<String> and maps each interface to its
 * implementation, then the test reads the injected values back through the interfaces and replaces
 * them with the setters.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * OnlineLicensingDataProviderImpl and MinimalProductsImpl as an installer's injector builds them.
 */
public class InjectedLicensingDataTest {

    @Test
    public void theInjectedValuesAreHeldAndCanBeReplaced() {
        final List<String> products = new ArrayList<>(Arrays.asList("core"));
        Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                // The Boolean binding is expected to supply the initial online licensing flag.
                bind(Boolean.class).toInstance(true);
                // A TypeLiteral is needed because erasure makes List<String> impossible to name
                // with a class literal.
                bind(new TypeLiteral<List<String>>() { }).toInstance(products);
                bind(OnlineLicensingDataProvider.class).to(OnlineLicensingDataProviderImpl.class);
                bind(MinimalProducts.class).to(MinimalProductsImpl.class);
            }
        });

        OnlineLicensingDataProvider online = injector.getInstance(OnlineLicensingDataProvider.class);
        assertTrue(online.isOnlineLicensing());
        online.setOnlineLicensing(false);
        assertFalse(online.isOnlineLicensing());

        MinimalProducts minimal = injector.getInstance(MinimalProducts.class);
        // Adding after injection and then assertSame shows the instance holds the bound list
        // itself, not a copy.
        products.add("extra");
        assertSame(products, minimal.getMinimalProductList());
        minimal.setMinimalProductList(Arrays.asList("other"));
        assertEquals(Arrays.asList("other"), minimal.getMinimalProductList());
    }
}
