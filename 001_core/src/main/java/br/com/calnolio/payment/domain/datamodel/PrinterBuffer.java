/*
 * Text lines handed to PrinterApi.print.
 */
package br.com.calnolio.payment.domain.datamodel;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;

/**
 * Lines to print
 */
@Builder
@Getter
public class PrinterBuffer {

    /**
     * The builder adds one line per line(String) call; with none added, getLines returns an empty
     * list.
     */
    @Singular
    private final List<String> lines;
}
