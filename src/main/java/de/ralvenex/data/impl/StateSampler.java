package de.ralvenex.data.impl;

/**
 * Marks a sampler that contributes cell records to the state report.
 */
public interface StateSampler {
}
