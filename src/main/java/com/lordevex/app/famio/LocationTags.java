/*
 * Empty interface that declares no methods, constants or nested types.
 */
package com.lordevex.app.famio;

public interface LocationTags {

    }
