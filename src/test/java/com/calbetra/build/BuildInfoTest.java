/*
 * Checks BuildInfo twice over: as loaded by the test classpath, against the build's own resources
 * and expected values handed in as system properties, and as reloaded through a fresh class loader
 * that serves only given resource text. The reloaded class is reached by reflection, because its
 * types are not those the test compiles against.
 */
package com.calbetra.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calbetra.build.jaxb.svn.SvnModule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class BuildInfoTest
{
    @Test
    public void buildPropertiesAreThoseTheBuildWrote()
    {
        Set<String> names = BuildInfo.getPropertyNames();
        // Copying into a list keeps the set's iteration order, so the names must come back sorted
        // and be exactly these three; a leftover "${" means a placeholder was never filled in.
        assertEquals( Arrays.asList( "build.number", "build.time", "version" ), new ArrayList<>( names ) );
        for ( String name : names )
            assertFalse( name, BuildInfo.getProperty( name ).contains( "${" ) );
        assertEquals( System.getProperty( "expected.version" ), BuildInfo.getVersion() );
        assertEquals( System.getProperty( "expected.build.number" ), BuildInfo.getBuildNumber() );
    }

    @Test
    public void buildTimeIsThisBuilds()
    {
        long age = System.currentTimeMillis() - BuildInfo.getBuildTime().getTime();
        // 3_600_000 ms is one hour, so a build time in the future or older than an hour fails.
        assertTrue( "build time " + BuildInfo.getProperty( "build.time" ), age >= 0 && age < 3_600_000 );
    }

    @Test
    public void svnMatrixHoldsTheModuleTheBuildWrote()
    {
        List<SvnModule> modules = BuildInfo.getSvnMatrix().getModules();
        assertEquals( 1, modules.size() );
        assertEquals( "build-info", modules.get( 0 ).getName() );
        assertEquals( System.getProperty( "expected.svn.url" ), modules.get( 0 ).getUrl() );
        assertEquals( Long.parseLong( System.getProperty( "expected.svn.revision" ) ), modules.get( 0 ).getRevision() );
    }

    @Test
    public void fingerprintsKeepFileOrderAndCannotBeChanged()
    {
        Set<String> names = BuildInfo.getFingerprintNames();
        // This order is not alphabetical, so the set must keep the order in which the fingerprints
        // were written.
        assertEquals( Arrays.asList( "zeta.jar", "alpha.jar", "beta.jar" ), new ArrayList<>( names ) );
        assertEquals( "91c0", BuildInfo.getFingerprint( "alpha.jar" ) );
        try
        {
            // Removal must throw UnsupportedOperationException; the empty catch is the passing
            // path.
            names.remove( "zeta.jar" );
            fail( "fingerprint names can be changed" );
        }
        catch ( UnsupportedOperationException expected )
        {
        }
    }

    @Test
    public void classLoadsWithoutResources() throws Exception
    {
        Class<?> info = isolatedBuildInfo( Collections.emptyMap() );
        assertEquals( Collections.emptySet(), call( info, "getPropertyNames" ) );
        assertEquals( Collections.emptySet(), call( info, "getFingerprintNames" ) );
        assertNull( call( info, "getSvnMatrix" ) );
        assertBuildTimeFails( info );
    }

    @Test
    public void classLoadsWithMalformedResources() throws Exception
    {
        Map<String, String> resources = Map.of(
            "build-info.properties", "version=2.0\nbuild.time=yesterday",
            "svn-info.xml", "<svn-matrix/>" );
        Class<?> info = isolatedBuildInfo( resources );
        // Only the two given keys load; "yesterday" still counts as a property, though
        // getBuildTime cannot parse it, and an empty svn-matrix element still yields a null
        // matrix.
        assertEquals( new TreeSet<>( Arrays.asList( "build.time", "version" ) ), call( info, "getPropertyNames" ) );
        assertNull( call( info, "getSvnMatrix" ) );
        assertBuildTimeFails( info );
    }

    private static void assertBuildTimeFails( Class<?> info ) throws Exception
    {
        try
        {
            call( info, "getBuildTime" );
            fail( "getBuildTime() did not throw" );
        }
        catch ( InvocationTargetException ex )
        {
            // Reflection wraps what the method throws, and the cause must be exactly
            // RuntimeException, not a subclass.
            assertEquals( RuntimeException.class, ex.getCause().getClass() );
        }
    }

    private static Object call( Class<?> info, String method ) throws Exception
    {
        // The methods are static, hence the null target.
        return info.getMethod( method ).invoke( null );
    }

    /**
     * BuildInfo reads its resources once per class loader, so each case loads it afresh through a loader that
     * serves only the given resources.
     */
    private static Class<?> isolatedBuildInfo( Map<String, String> resources ) throws Exception
    {
        // The location of BuildInfo's compiled classes, so the new loader can define it again from
        // the same class files.
        URL classes = BuildInfo.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader loader = new URLClassLoader( new URL[] { classes }, BuildInfoTest.class.getClassLoader() )
        {
            @Override
            protected Class<?> loadClass( String name, boolean resolve ) throws ClassNotFoundException
            {
                // Classes outside the package go parent-first; those inside are defined by this
                // loader, giving BuildInfo fresh static state; findLoadedClass avoids defining one
                // twice.
                if ( !name.startsWith( "com.calbetra.build." ) ) return super.loadClass( name, resolve );
                Class<?> loaded = findLoadedClass( name );
                return loaded != null ? loaded : findClass( name );
            }

            @Override
            public InputStream getResourceAsStream( String name )
            {
                // Names missing from the map return null, as a missing resource would.
                String text = resources.get( name );
                return text == null ? null : new ByteArrayInputStream( text.getBytes( StandardCharsets.ISO_8859_1 ) );
            }
        };
        // Initialising at once runs BuildInfo's static setup now, under this loader and its
        // resources.
        return Class.forName( BuildInfo.class.getName(), true, loader );
    }
}
