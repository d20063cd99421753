package app.model.injection.model

/** The item that the injected services share. */
class Item
