/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.veldetix.client.model;

public class UpdateImageInfo {
}
